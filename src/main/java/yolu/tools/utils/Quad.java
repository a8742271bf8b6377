/*
 * Immutable holder of four values of independent types, built only through of. Equality and
 * hashing are value-based over all four slots.
 */
package yolu.tools.utils;

public final class Quad<A,B,C,D>
{

    private final A a;
    private final B b;
    private final C c;
    private final D d;

    public static <A,B,C,D> Quad<A,B,C,D> of(A a,B b,C c,D d)
    {
        return new Quad<A,B,C,D>(a,b,c,d);
    }

    public A first()
    {
        return a;
    }

    public B second()
    {
        return b;
    }

    public C third()
    {
        return c;
    }

    public D forth()
    {
        return d;
    }

    @Override
    public boolean equals(Object o)
    {
        if(this==o)
            return true;
        if(o==null||getClass()!=o.getClass())
            return false;

        Quad tuple=(Quad)o;

        // A null slot equals only another null slot, and the first slot that differs returns false
        // at once.
        if(a!=null?!a.equals(tuple.a):tuple.a!=null)
            return false;
        if(b!=null?!b.equals(tuple.b):tuple.b!=null)
            return false;
        if(c!=null?!c.equals(tuple.c):tuple.c!=null)
            return false;
        if(d!=null?!d.equals(tuple.d):tuple.d!=null)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Null slots hash as 0, and each step multiplies by 31. With a hashing to 1 and the rest
        // null, the result goes 1, 31, 961, then 29791.
        int result=a!=null?a.hashCode():0;
        result=31*result+(b!=null?b.hashCode():0);
        result=31*result+(c!=null?c.hashCode():0);
        result=31*result+(d!=null?d.hashCode():0);
        return result;
    }

    @Override
    public String toString()
    {
        return "Tuple{"+"first="+a+", second="+b+", third="+c+", forth="+d+'}';
    }

    private Quad(A a,B b,C c,D d)
    {
        this.a=a;
        this.b=b;
        this.c=c;
        this.d=d;
    }
}
