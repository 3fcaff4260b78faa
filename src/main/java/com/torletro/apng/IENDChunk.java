/*
 * Marks the IEND chunk type; ID holds its four-character code as an int.
 */
package com.torletro.apng;

/**
 * IEND Chunk
 */
public class IENDChunk extends Chunk {

    final static int ID = fourCCToInt("IEND");
}
