// Stand-in for the Luban image compression library: decides which paths get compressed (the rest are handed back as they are).
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
