/*
 * Reads video metadata from the device's external MediaStore through a ContentResolver, in the
 * same way ImageRepository reads images. listBuckets walks all videos newest-first, keeps the
 * first row of each bucket ID, and calls getFirstVideoPath once per new bucket for that bucket's
 * latest video path. listAllVideos and listVideosInBucket map each row to a ClipRange of path,
 * date added and date modified. listAllVideos also re-sorts its result by getEnd() in descending
 * order, while listVideosInBucket keeps the query's order.
 */
package app.dev.watermark.animation;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import app.dev.watermark.data.model.ClipRange;
import app.dev.watermark.data.model.LinkItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoRepository {
    private ContentResolver resolver;
    /**
     * Bucket IDs already emitted during the current listBuckets call; cleared at its start, so
     * duplicates are only removed within a single listing.
     */
    private List<String> seenBucketIds;

    public VideoRepository(Context applicationContext) {
        resolver = applicationContext.getContentResolver();
        seenBucketIds = new ArrayList<>();
    }

    /**
     * Returns the DATA path of the bucket's most recently modified video, or the literal "empty"
     * when the query returns null or no rows.
     */
    private String getFirstVideoPath(String bucketId) {
        String firstVideoPath = "empty";
        Cursor cursor = resolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA},
                MediaStore.Video.Media.BUCKET_ID + "=?",
                new String[]{bucketId},
                MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC"
        );
        if (cursor != null && cursor.moveToFirst()) {
            String data = MediaStore.Video.Media.DATA;
            firstVideoPath = cursor.getString(cursor.getColumnIndex(data));
            cursor.close();
        }
        return firstVideoPath;
    }

    /**
     * Builds one LinkItem per video bucket: summary is the bucket ID, title the display name, link
     * the newest video path. Since rows come newest-first and later rows of a seen ID are skipped,
     * rows from buckets X, Y, X give items X then Y, ordered by each bucket's newest video.
     */
    public List<LinkItem> listBuckets() {
        // Reset before scanning so buckets listed by a previous call are not skipped now.
        seenBucketIds.clear();
        List<LinkItem> buckets = new ArrayList<>();
        Cursor cursor = resolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.VideoColumns.BUCKET_ID, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME},
                null,
                null,
                MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC"
        );
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    LinkItem bucket = new LinkItem();
                    String bucketIdColumn = MediaStore.Video.VideoColumns.BUCKET_ID;
                    String bucketId = cursor.getString(cursor.getColumnIndex(bucketIdColumn));
                    // Only the first row of a bucket is used; every new bucket also triggers one
                    // extra query through getFirstVideoPath.
                    if (!seenBucketIds.contains(bucketId)) {
                        seenBucketIds.add(bucketId);
                        String bucketNameColumn = MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME;
                        String bucketName = cursor.getString(cursor.getColumnIndex(bucketNameColumn));
                        String firstVideoPath = getFirstVideoPath(bucketId);
                        bucket.setSummary(bucketId);
                        bucket.setTitle(bucketName);
                        bucket.setLink(firstVideoPath);
                        buckets.add(bucket);
                    }
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        return buckets;
    }

    /**
     * Returns every video as a ClipRange(path, date added, date modified); dates are MediaStore
     * seconds since the epoch, and null or empty query results give an empty list.
     */
    public List<ClipRange> listAllVideos() {
        List<ClipRange> videoList = new ArrayList<>();
        Cursor cursor = resolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_ADDED,
                        MediaStore.Video.Media.DATE_MODIFIED
                },
                null,
                null,
                MediaStore.Video.Media.DATE_MODIFIED + " DESC"
        );
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String data = MediaStore.Video.Media.DATA;
                String videoPath = cursor.getString(cursor.getColumnIndex(data));
                String dateAdded = MediaStore.Video.Media.DATE_ADDED;
                Long dateAddedValue = cursor.getLong(cursor.getColumnIndex(dateAdded));
                String dateModified = MediaStore.Video.Media.DATE_MODIFIED;
                Long dateModifiedValue = cursor.getLong(cursor.getColumnIndex(dateModified));
                videoList.add(new ClipRange(videoPath, dateAddedValue, dateModifiedValue));
            } while (cursor.moveToNext());
            cursor.close();
        }
        // Sort descending by getEnd()
        Collections.sort(videoList, new Comparator<ClipRange>() {
            @Override
            public int compare(ClipRange o1, ClipRange o2) {
                long a = o1.getEnd();
                long b = o2.getEnd();
                // Returns -1 when o1's value is larger, so larger values sort first: for 5 and 3
                // the result is -1 and the 5 entry precedes. Comparing instead of subtracting
                // avoids overflowing the int result, and Collections.sort is stable, so equal
                // values keep the query's newest-modified order.
                return a > b ? -1 : a == b ? 0 : 1;
            }
        });
        return videoList;
    }

    /**
     * Same row mapping as listAllVideos for one bucket, with bucketId bound as a selection
     * argument; the query's DATE_MODIFIED descending order is returned without re-sorting.
     */
    public List<ClipRange> listVideosInBucket(String bucketId) {
        List<ClipRange> videoList = new ArrayList<>();
        Cursor cursor = resolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_ADDED,
                        MediaStore.Video.Media.DATE_MODIFIED
                },
                MediaStore.Video.Media.BUCKET_ID + "=?",
                new String[]{bucketId},
                MediaStore.Video.Media.DATE_MODIFIED + " DESC"
        );
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String data = MediaStore.Video.Media.DATA;
                String videoPath = cursor.getString(cursor.getColumnIndex(data));
                String dateAdded = MediaStore.Video.Media.DATE_ADDED;
                Long dateAddedValue = cursor.getLong(cursor.getColumnIndex(dateAdded));
                String dateModified = MediaStore.Video.Media.DATE_MODIFIED;
                Long dateModifiedValue = cursor.getLong(cursor.getColumnIndex(dateModified));
                videoList.add(new ClipRange(videoPath, dateAddedValue, dateModifiedValue));
            } while (cursor.moveToNext());
            cursor.close();
        }
        return videoList;
    }
}
