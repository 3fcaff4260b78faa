package com.torletro.shutterstock.data.atom;

import app.stock.StockItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a stock music search: the page's items and the number of matches in all pages.
 */
public class STSearchData {
    public List<StockItem> data = new ArrayList<>();
    public int total_count;
}
