/*
 * Declares an empty chat message type with no fields or methods.
 */
package com.cydeto.freshfruit.db.bean;

public class ChatMessage {

}
