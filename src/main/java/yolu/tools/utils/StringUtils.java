/*
 * Null-tolerant string helpers built on TextUtils. They join tokens with a delimiter, either
 * dropping or keeping empty tokens, and compare strings while treating null like the empty string.
 */
package yolu.tools.utils;

import android.text.TextUtils;

import java.util.List;

public final class StringUtils
{
    /*
     * Returns a string containing the tokens joined by delimiters
     */
    public static String join(String deli,String... tokens)
    {
        StringBuilder sb=new StringBuilder();
        for(String token:tokens)
        {
            if(TextUtils.isEmpty(token))
            {
                // skip null and empty tokens
                continue;
            }
            // The delimiter goes in only once something has been appended, so skipped tokens leave
            // no stray delimiter: join(",", "a", "", null, "b") gives "a,b".
            if(sb.length()>0)
            {
                sb.append(deli);
            }
            sb.append(token);
        }
        return sb.toString();
    }

    /**
     * Follows the same rule as the varargs form; the list itself must not be null, since the loop
     * dereferences it.
     */
    public static String join(String deli,List<String> tokens)
    {
        StringBuilder sb=new StringBuilder();
        for(String token:tokens)
        {
            if(TextUtils.isEmpty(token))
            {
                // skip null and empty tokens
                continue;
            }
            if(sb.length()>0)
            {
                sb.append(deli);
            }
            sb.append(token);
        }
        return sb.toString();
    }

    /**
     * Keeps every position and writes empty text for null or empty tokens: (",", "a", null, "b")
     * gives "a,,b", and a null array gives "".
     */
    public static String joinNotIgnoreEmpty(String deli,String... tokens)
    {
        StringBuilder sb=new StringBuilder();
        if(tokens!=null)
        {
            for(int i=0;i<tokens.length;i++)
            {
                if(i>0)
                {
                    sb.append(deli);
                }
                if(TextUtils.isEmpty(tokens[i]))
                {
                    // null or empty becomes ""
                    sb.append("");
                }
                else
                {
                    sb.append(tokens[i]);
                }
            }
        }

        return sb.toString();
    }

    // null and empty strings count as equal
    public static boolean equals(String s1,String s2)
    {
        if(TextUtils.isEmpty(s1)&&TextUtils.isEmpty(s2))
        {
            return true;
        }
        else
        {
            // Any other pair goes to TextUtils.equals, which accepts a single null and returns
            // false for null against non-empty text.
            return TextUtils.equals(s1,s2);
        }
    }

    private StringUtils()
    {
    }
}
