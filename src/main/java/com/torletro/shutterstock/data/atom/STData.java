package com.torletro.shutterstock.data.atom;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of names from the stock music library, such as its genres or its moods.
 */
public class STData {
    public List<String> data = new ArrayList<>();
}
