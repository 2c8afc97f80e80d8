package app.dev.watermark.repository.font;

/**
 * Firebase needs the public no-argument constructor to map stored data back into this class.
 */
public class FontRequest {
    // The field name is the key stored in the database.
    public String name;

    public FontRequest(){

    }

    /**
     * Only the name is stored; url is ignored.
     */
    public FontRequest(String name, String url){
        this.name = name;
    }
}
