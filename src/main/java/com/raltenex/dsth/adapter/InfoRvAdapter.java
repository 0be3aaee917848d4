/*
 * Declares an empty public class with no fields, methods or supertype other than Object.
 */
package com.raltenex.dsth.adapter;

public class InfoRvAdapter {
}
