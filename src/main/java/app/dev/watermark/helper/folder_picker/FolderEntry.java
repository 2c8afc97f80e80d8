/*
 * Holds one picker entry: a display name and whether it is a folder, set once in the constructor
 * and read through getters.
 */
package app.dev.watermark.helper.folder_picker;

public class FolderEntry {
    private String name = "";
    private boolean directory = false;

    public FolderEntry(String name, boolean directory){
        super();
        this.name = name;
        this.directory = directory;
    }

    public String getName() { return this.name; }
    public boolean isDirectory(){return this.directory;}


}
