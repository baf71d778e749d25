/*
 * Wraps one non-null tag string and answers whether it appears in a comma-separated list. Copies,
 * equality, hashing and text output all rest on that single string.
 */
package app.tags;

public class StringTagSet implements TagSet {
    private final String tags;

    public StringTagSet(String tags) {
        // A null tag is rejected here, so every later method can use tags without a null check.
        if (tags == null) {
            throw new IllegalArgumentException();
        }

        this.tags = tags;
    }

    @Override
    public boolean contains(String tagList) {
        // Strip spaces, then match each comma-separated entry
        String[] tagListArray = tagList.replaceAll(" ", "")
                .split(",");
        // Example: with tags "red", the list "blue, red" becomes ["blue","red"] and matches on the
        // second entry. The stored tag itself is never split, so it has to equal one whole entry.
        for (String tag : tagListArray) {
            if (tags.equals(tag)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public TagSet copy() {
        return new StringTagSet(getValue());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || StringTagSet.class != o.getClass()) return false;
        StringTagSet that = (StringTagSet) o;
        return tags.equals(that.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return getValue();
    }

    @Override
    public String getValue() {
        return tags;
    }
}
