/*
 * Marks the IDAT chunk type; ID holds its four-character code as an int.
 */
package com.torletro.apng;

/**
 * IDAT Chunk
 */
public class IDATChunk extends Chunk {

    final static int ID = fourCCToInt("IDAT");
}
