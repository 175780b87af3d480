/*
 * Carries one push message's texts, action, image and target user id. The constructor sets every
 * field in a single step.
 */
package com.GarsaTro.eWards.models;

public class PushModel {
    public String title, content, act, img;
    public int user_id;

    public PushModel(String title, String content, String act, int user_id, String img) {
        this.title = title;
        this.content = content;
        this.act = act;
        this.user_id = user_id;
        this.img = img;
    }
}
