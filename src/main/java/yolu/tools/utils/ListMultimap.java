/*
 * Maps each key to an ordered list of values, creating the list on the first put for that key.
 * Keys keep their insertion order because the backing map is a LinkedHashMap.
 */
package yolu.tools.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListMultimap<K,V>
{
    private final Map<K,List<V>> lists=new LinkedHashMap<>();

    public ListMultimap()
    {
    }

    /**
     * Each key gets a new list holding the same element references, so later puts on either
     * multimap leave the other unchanged.
     */
    public ListMultimap(ListMultimap<K,V> multimap)
    {
        for(Map.Entry<K,List<V>> e:multimap.lists.entrySet())
        {
            ArrayList<V> list=new ArrayList<>(e.getValue());
            this.lists.put(e.getKey(),list);
        }
    }

    public void put(K k,V v)
    {
        List<V> list=lists.get(k);
        if(list==null)
        {
            list=new ArrayList<V>();
            lists.put(k,list);
        }
        list.add(v);
    }

    /**
     * An absent key yields a fresh empty list that is never stored, so adding to it changes
     * nothing; a present key yields the live list.
     */
    public List<V> get(K k)
    {
        List<V> list=lists.get(k);
        return list==null?new ArrayList<V>():list;
    }

    public List<V> remove(K k)
    {
        return lists.remove(k);
    }

    /**
     * Removing a key's last value leaves an empty list under that key, so keySet still reports the
     * key while size counts it as zero.
     */
    public boolean remove(K k,V v)
    {
        List<V> list=lists.get(k);
        if(list!=null)
        {
            return list.remove(v);
        }
        return false;
    }

    public Set<K> keySet()
    {
        return lists.keySet();
    }

    public Collection<V> values()
    {
        Collection<V> values=new ArrayList<>();
        for(List<V> list:lists.values())
        {
            values.addAll(list);
        }
        return values;
    }

    public boolean isEmpty()
    {
        return this.size()==0;
    }

    public int size()
    {
        int count=0;
        for(List<V> list:lists.values())
        {
            count=list.size()+count;
        }
        return count;
    }

    public Map<K,List<V>> getMap()
    {
        return lists;
    }
}
