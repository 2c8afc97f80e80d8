/*
 * Callbacks a template grid raises: a tap on either of the two fixed action tiles, or selection of
 * a saved project or a template.
 */
package app.dev.watermark.screen.watermaker.home.templates;

import app.dev.watermark.data.template.model.TemplateSettings;
import app.dev.watermark.screen.my_project.ProjectItem;

public interface TemplateListener {
    void onCreateClicked();

    void onGalleryClicked();

    void onProjectSelected(ProjectItem project);

    void onTemplateSelected(TemplateSettings template);
}
