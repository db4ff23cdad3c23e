/*
 * Model of one loaded library: chapters map to sections and sections to items, each level in a
 * TreeMap, so every walk runs in ascending key order. Read methods copy keys or titles out of that
 * tree, and the mark methods change an item's status in place. refreshCompletion then recomputes
 * which chapters and sections have every item at status 3. getFlaggedIds collects status 1,
 * markItemViewed sets 2 and markItemDone sets 3.
 */
package app.library.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// A Library object holds the chapters, sections and items
// of a library together with their progress status.
public class Library implements Serializable 
{
    public String fileName;
    public String fileExt;
    public String sourceName;
    public String sourcePath;

    public TreeMap<String, Chapter> chapters;
    public TreeMap<String, Boolean> flags;
    public String currentChapter;
    
    /**
     * Transient fields are skipped by Java serialization, so after a library is read back they are
     * null until set again.
     */
    public transient Context context;
    public transient String cachePath;
    public transient String tempPath;

    public String label;
    public String language;
    public int mode;
    public int index;
    public int total;
       
    public boolean muted = false;
    public boolean paused = false;
    public boolean visible = true;
    
    public int pageSize;
    /**
     * The constructor starts these at -1, as it does selectedId.
     */
    public int lastChapter, lastSection, lastItem;

    public int selectedId;

/////////////////////////////////////////////////////////////////////
// Constructor
    
    public Library()
    {
        pageSize = 50;
        lastChapter = -1;
        lastSection = -1;
        lastItem = -1;
        selectedId = -1;
        chapters = new TreeMap<>();
        flags = new TreeMap<>();
    }

/////////////////////////////////////////////////////////////////////
// retrive infos on loaded library
    
    public ArrayList<String> getSectionNames(String chapter_)
    {
        // Sections are copied in the chapter's TreeMap key order; an unknown chapter key makes
        // chapters.get return null and throws NullPointerException.
        List<Section> sections = new ArrayList<>();

        for(Map.Entry<String, Section> _section : chapters.get(chapter_).sections.entrySet())
        {
            sections.add(_section.getValue());
        }

        ArrayList<String> list = new ArrayList<>();

        for(int i = 0; i < sections.size(); i++) {

            Section section = sections.get(i);
            list.add(section.key);
        }

        return list;
    }


    public ArrayList<String> getChapterTitles()
    {
        // Titles come out in ascending chapter-key order, not title order; for key "b" titled
        // "Alpha" and key "a" titled "Zeta" the list is Zeta, Alpha.
        List<Chapter> chapters_ = new ArrayList<>();

        for(Map.Entry<String, Chapter> _chapter : chapters.entrySet())
        {
            chapters_.add(_chapter.getValue());
        }

        ArrayList<String> list = new ArrayList<>();
        for(int i = 0; i < chapters_.size(); i++)
        {
            Chapter chapter = chapters_.get(i);
            list.add(chapter.title);
        }

        return list;
    }

    /**
     * Linear scan over every item of every section and chapter; the first key match in map order
     * wins, and null means no item has that key.
     */
    public Item findItem(String key)
    {
        for(Map.Entry<String, Chapter> _chapter : chapters.entrySet())
        {
            Chapter chapter = _chapter.getValue();

            for(Map.Entry<String, Section> _section : chapter.sections.entrySet())
            {
                Section section = _section.getValue();

                for(Map.Entry<String, Item> _item : section.items.entrySet())
                {
                    Item item = _item.getValue();

                    if( item.key.equals(key) ) return item;
                }
            }
        }
        return null;
    }

    public ArrayList<String> getItemTitles(String chapter, String section)
    {
        List<Item> sections = new ArrayList<Item>();

        // Both lookups throw NullPointerException for an unknown chapter or section key; titles
        // follow the items map order, which for items added by the Section constructor is title
        // order.
        for(Map.Entry<String, Item> _item : chapters.get(chapter).sections.get(section).items.entrySet() )
        {
            sections.add(_item.getValue());
        }

        ArrayList<String> list = new ArrayList<>();
        for(int i = 0; i < sections.size(); i++)
        {
            Item item = sections.get(i);
            list.add(item.title);
        }

        return list;
    }
    public List<Item> getCompletedItems()
    {
        List<Item> items=new ArrayList<>();

            for(Map.Entry<String, Chapter> _chapter : chapters.entrySet())
            {
                Chapter chapter = _chapter.getValue();

                for(Map.Entry<String, Section> _section : chapter.sections.entrySet())
                {
                    Section section = _section.getValue();

                    for(Map.Entry<String, Item> _item : section.items.entrySet())
                    {
                        Item item = _item.getValue();

                        // Only status 3 counts; the returned list holds the live Item objects, so
                        // changing them changes the library.
                        if( item.status == 3 ) items.add(item);
                    }
                }
            }

        return items;
    }

    public List<String> getFlaggedIds()
    {
            List<String> ids=new ArrayList<>();
            for(Map.Entry<String, Chapter> _chapter : chapters.entrySet())
            {
                Chapter chapter = _chapter.getValue();

                for(Map.Entry<String, Section> _section : chapter.sections.entrySet())
                {
                    Section section = _section.getValue();

                    for(Map.Entry<String, Item> _item : section.items.entrySet())
                    {
                        Item item = _item.getValue();

                        // Collects keys, not titles, of items at status 1.
                        if( item.status == 1 ) ids.add(item.key);
                    }
                }
            }
            return ids;
    }

/////////////////////////////////////////////////////////////////////
// modify active library

    // marks the first item with this key as completed (status 3)
    public void markItemDone(String itemKey, String amount)
    {
        for(Map.Entry<String, Chapter> _chapter : chapters.entrySet() ) {
            for (Map.Entry<String, Section> _section : _chapter.getValue().sections.entrySet()) {
                for (Map.Entry<String, Item> _item : _section.getValue().items.entrySet()) {
                    if (_item.getValue().key.equals(itemKey)) {
                        _item.getValue().status = 3;

                        // The amount string is stored unparsed as the item's stamp.
                        _item.getValue().stamp = amount;
                        return;
                    }
                }
            }
        }
    }

    // marks the first item with this key as viewed (status 2)
    public void markItemViewed(String itemKey)
    {
        for(Map.Entry<String, Chapter> _chapter : chapters.entrySet() ) {
            for (Map.Entry<String, Section> _section : _chapter.getValue().sections.entrySet()) {
                for (Map.Entry<String, Item> _item : _section.getValue().items.entrySet()) {
                    if (_item.getValue().key.equals(itemKey)) {
                        _item.getValue().status = 2;
                        return;
                    }
                }
            }
        }
    }

    public void selectChapter(String key)
    {
        String chapterKey = "";

        // The loop has no break, so if several chapters share the key the last one in map order
        // wins; with no match currentChapter becomes an empty string.
        for(Map.Entry<String, Chapter> _chapter : chapters.entrySet())
        {
            if (_chapter.getValue().key.equals(key))
            {
                // currentChapter receives the chapter's title, not its key.
                chapterKey = _chapter.getValue().title;
            }
        }

        currentChapter = chapterKey;
    }

    public void refreshCompletion()
    {
        // For each chapter, counts all items and completed ones, then does the same per section;
        // equal counts set order to 3, for example 4 items with 4 at status 3. A chapter or
        // section with no items gives 0 equals 0 and is also set to 3. Order is only ever raised
        // to 3 here, never reset.
        Iterator<Map.Entry<String, Chapter>> localIterator = chapters.entrySet().iterator();
        while (localIterator.hasNext()) {
            Map.Entry<String, Chapter> _chapter = localIterator.next();
            String chapter = _chapter.getValue().title;
            ArrayList<String> items_ = new ArrayList<String>();
            // Looks the chapter up again by its title, so this only works while each chapter is
            // stored under a key equal to its title; otherwise get returns null and the loop
            // throws.
            Map<String, Section> sectionsTree = chapters.get(chapter).sections;
            Iterator<Map.Entry<String, Section>> iterator = sectionsTree.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Section> entry = iterator.next();
                Map<String, Item> itemsTree = entry.getValue().items;
                for (Item item : itemsTree.values()) {
                            items_.add(item.title);
                }
            }

            int total_c = items_.size();

            String chapter_ = _chapter.getValue().title;

            ArrayList<String> items_complete = new ArrayList<String>();
            Map<String, Section> sectionsTree_ = chapters.get(chapter_).sections;
            Iterator<Map.Entry<String, Section>> iterator_ = sectionsTree_.entrySet().iterator();
            while (iterator_.hasNext()) {
                Map.Entry<String, Section> entry = iterator_.next();
                Map<String, Item> itemsTree = entry.getValue().items;
                for (Item item : itemsTree.values()) {
                    if(item.status == 3) items_complete.add(item.title);
                }
            }
            int complete_c=items_complete.size();



            // total_c and complete_c span all sections of the chapter, so one unfinished item
            // anywhere leaves the chapter's order unchanged.
            if(total_c == complete_c) {
                // every item of the chapter is completed
                chapters.get(_chapter.getValue().title).order = 3;
            }

            Iterator<Map.Entry<String, Section>> localIterator1 = _chapter.getValue().sections.entrySet().iterator();
            while (localIterator1.hasNext()) {
                Map.Entry<String, Section> _section = localIterator1.next();

                // The section total reuses getItemTitles, which finds the chapter by title and the
                // section by its key.
                int total_s = getItemTitles(_chapter.getValue().title, _section.getValue().key).size();

                String chapter_s = _chapter.getValue().title;

                ArrayList<String> items_complete_s = new ArrayList<String>();
                Map<String, Item> itemsTree = chapters.get(chapter_s).sections.get(_section.getValue().key).items;
                for (Item item : itemsTree.values()) {
                    if(item.status == 3) items_complete_s.add(item.title);
                }
                int complete_s=items_complete_s.size();


                if(total_s == complete_s) {
                    // every item of the section is completed
                    chapters.get(_chapter.getValue().title).sections.get(_section.getValue().key).order = 3;
                }
            }
        }
    }



/////////////////////////////////////////////////////////////////////
    
    public Item getItem(String chapter_, String section_, String item_)
    {
        // Throws NullPointerException for an unknown chapter or section, while an unknown item key
        // returns null. Items put by the Section constructor are keyed by title, so item_ is
        // matched against that key.
        return chapters.get(chapter_).sections.get(section_).items.get(item_);
    }

    public void setLanguage(String language_)
    {
        language = language_;
    }

    public void resetFlag(String key)
    {
        // Adds the flag if absent, otherwise overwrites it with false.
        flags.put(key, false);
    }

}
