package app.library.model;

import java.io.Serializable;

public class Item implements Serializable {
    public String key;
    public String title;
    public int status; // 1 = not on the device, 2 = on the device, 3 = completed
    public String stamp; // time of completion

    public Item(String key_, String title_, int status_)
    {
        key = key_;
        title = title_;
        status = status_;
    }
}
