/*
 * A serializable chapter node whose sections sit in a TreeMap keyed by each section's key, so
 * iteration runs in key order; the constructor seeds it with one section.
 */
package app.library.model;

import java.io.Serializable;
import java.util.TreeMap;

public class Chapter implements Serializable {
    public String key;
    public String title;
    public int order; // 3 = all items completed
    public int count;
    public int total;
    public TreeMap<String, Section> sections = new TreeMap<>();

    public Chapter(String id, String title_, int _order_, String dateCreated, Section _section_)
    {
        order = _order_;
        key = id;
        title = title_;
        sections.put(_section_.key, _section_);
    }
    public void incrementCount()
    {
        count += 1;
    }
}
