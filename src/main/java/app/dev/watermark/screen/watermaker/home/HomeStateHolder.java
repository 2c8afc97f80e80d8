/*
 * Holds home-screen state: a position starting at 0, and a template and project that stay null
 * until set.
 */
package app.dev.watermark.screen.watermaker.home;

import app.dev.watermark.data.template.model.TemplateSettings;
import app.dev.watermark.screen.my_project.ProjectItem;

public class HomeStateHolder {
  public int position = 0;
  public TemplateSettings template;
  public ProjectItem project;
}
