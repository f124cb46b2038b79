/*
 * Stand-in for Luban's (top.zibin.luban, not served) CompressionPredicate. Working replacement:
 * false keeps a file as it is.
 */
package top.zibin.luban;

public interface CompressionPredicate {

    boolean apply(String path);
}
