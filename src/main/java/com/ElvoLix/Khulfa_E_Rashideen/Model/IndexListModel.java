package com.ElvoLix.Khulfa_E_Rashideen.Model;

/**
 * One chapter of the index: its 1-based id in list order, the page it starts on and its title.
 */
public class IndexListModel {
    private String id;
    private String page_no;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPage_no() {
        return page_no;
    }

    public void setPage_no(String page_no) {
        this.page_no = page_no;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
