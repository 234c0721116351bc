/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.jallarex.model;

public class MyKey {

}
