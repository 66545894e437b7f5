/*
 * Declares a public type with no fields or methods.
 */
package com.ixnelio.additions.instagram.models;

public class InstagramThumbsModel {
}
