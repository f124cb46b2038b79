package com.zaltadex.activity.readActivity.view;

import nl.siegmann.epublib.domain.Resource;

/**
 * One entry of a book's table of contents: its title and where it is (a list position, a txt
 * byte range start..end, a PDF page as start, or an epub link and resource). secondChapter marks
 * a second-level entry.
 */
public class TxtChapter {
    private String bookId;
    private String link;
    private String title;
    private int position;
    private long start;
    private long end;
    private boolean secondChapter;
    private Resource resource;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public boolean isSecondChapter() {
        return secondChapter;
    }

    public void setSecondChapter(boolean secondChapter) {
        this.secondChapter = secondChapter;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }
}
