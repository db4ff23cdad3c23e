// Stand-in for an obfuscated Play-services advertising-id client (b.d.b.a.a.n.a_2); a_3 is its
// info record, field a the advertising id.
package b.d.b.a.a.n;

public class a_2 {

    public static class a_3 {
        public String a;
    }
}
