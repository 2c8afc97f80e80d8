/*
 * Lists saved projects from the projects folder in app internal storage, creating one item per
 * entry. Items are sorted by ProjectDateComparator and each is wrapped in a new HomeStateHolder. A
 * missing or empty folder gives an empty list.
 */
package app.dev.watermark.project.list;

import android.content.Context;
import android.text.format.DateFormat;

import app.dev.watermark.screen.my_project.ProjectDateComparator;
import app.dev.watermark.screen.my_project.ProjectItem;
import app.dev.watermark.screen.watermaker.home.HomeStateHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TemplateProvider {
    public static List<HomeStateHolder> loadProjects(Context context) {
        List<HomeStateHolder> listData = new ArrayList<>();
        List<ProjectItem> listProject = new ArrayList<>();
        File folder = new File(context.getFilesDir(), "projects");
        if (folder.exists()) {
            String[] files = folder.list();
            // folder.list returns null on an I/O error, and that case is treated like an empty
            // folder.
            if (files != null && files.length > 0) {
                for (String name : files) {
                    ProjectItem item = new ProjectItem();
                    item.name = name;
                    item.thumbPath = folder.getAbsolutePath() + "/" + name + "/thumb.png";
                    // Project folders are named by a time in millis
                    item.dateLabel = formatDate(Long.parseLong(name));
                    item.folderPath = folder.getAbsolutePath() + "/" + name;
                    File file = new File(folder, name + "/thumb.png");
                    // File.lastModified returns 0 when thumb.png is missing, which gives the epoch
                    // as the date.
                    item.lastModified = new Date(file.lastModified());
                    listProject.add(item);
                }
            }
            Collections.sort(listProject, new ProjectDateComparator());
        }

        for (int i = 0; i < listProject.size(); i++) {
            HomeStateHolder homeStateHolder = new HomeStateHolder();
            homeStateHolder.project = listProject.get(i);
            listData.add(homeStateHolder);
        }
        return listData;
    }

    private static String formatDate(long time) {
        // Uses the device's default time zone; Locale.ENGLISH only fixes the calendar locale.
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(time);
        // The pattern gives a two-digit day, a two-digit month and a four-digit year, separated by
        // spaced hyphens.
        String date = DateFormat.format("dd - MM - yyyy", cal).toString();
        return date;
    }
}
