package app.collection;

import androidx.collection.ArrayMap;

public class LookupMap<K, V> extends ArrayMap<K, V> {
}
