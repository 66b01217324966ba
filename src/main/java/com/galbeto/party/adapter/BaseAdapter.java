/*
 * Declares an empty public adapter class with no fields or methods.
 */
package com.galbeto.party.adapter;

public class BaseAdapter {
}
