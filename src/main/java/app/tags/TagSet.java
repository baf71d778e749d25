/*
 * Contract for a tag value that can be queried and copied.
 */
package app.tags;

public interface TagSet {
    String getValue();

    boolean contains(String tag);

    TagSet copy();

    String toString();
}
