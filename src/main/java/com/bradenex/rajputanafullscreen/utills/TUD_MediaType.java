/*
 * The kinds of media an object can carry; VIDEO is the only one.
 */
package com.bradenex.rajputanafullscreen.utills;

public enum TUD_MediaType {
    VIDEO
}
