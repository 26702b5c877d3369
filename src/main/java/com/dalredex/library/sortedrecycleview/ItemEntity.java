package com.dalredex.library.sortedrecycleview;

/**
 * A list value with the group letter it is sorted and headed under.
 */
public class ItemEntity<T> {

    private T value;
    private String sortLetters;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
