/*
 * Holds a novel's name, its writer's name and an int image value, all set through the constructor.
 * Afterwards only the image can be changed, through setImage.
 */
package com.ElvoLix.Khulfa_E_Rashideen.Model;

public class Novel_Model {
    private String novel_name;
    private int image;
    private String writer_name;

    public Novel_Model(String novel_name, int image, String writername) {
        this.novel_name = novel_name;
        this.image = image;
        this.writer_name = writername;
    }

    public String getWriter_name() {
        return writer_name;
    }

    public String getNovel_name() {
        return novel_name;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getImage() {
        return image;
    }
}
