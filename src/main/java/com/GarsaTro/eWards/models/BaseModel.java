package com.GarsaTro.eWards.models;

/**
 * The envelope of every server answer: an error flag, a message for the user and the data.
 */
public class BaseModel<T> {
    public boolean error;
    public String message;
    public T data;
}
