/*
 * Declares an empty public class with no fields or methods.
 */
package com.raltenex.dsth.common;

public class TokenManager {

}
