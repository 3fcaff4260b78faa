/*
 * Supplies the preset color palettes for a chosen number of colors and publishes them through one
 * LiveData. The presets are fixed lists of Color.rgb ints, grouped by palette size.
 * getColorPaletteItems copies the group for the requested size. When defaultColorPaletteItem is
 * set, it then drops presets that match that item position by position under a CIE2000 distance
 * test, and puts the default item first. getColorPaletteItemsFromList skips the presets, the
 * default and the filtering, and publishes palettes built from raw color lists. Both methods write
 * to and return the same LiveData, so whichever call runs last decides what observers see, and
 * defaultColorPaletteItem only takes effect if it is set before getColorPaletteItems runs.
 */
package com.torletro.videoaddesigner.toolfragment.colorpalette.viewmodel

import android.graphics.Color
import app.palette.ColorPaletteItem
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.color.ColorUtils

/**
 * Extends androidx ViewModel, so one instance, with its preset lists and its LiveData, outlives
 * configuration changes of the screen that owns it. The preset lists are property initializers,
 * built once when the instance is constructed and never modified afterwards.
 */
class ColorPaletteViewModel : ViewModel() {
    /**
     * Palette pinned at the top of the list built by getColorPaletteItems, and the reference for
     * the similarity filter applied there. It is read only when that method runs, so assigning it
     * later leaves the already published list alone until the next call. Null turns off both the
     * filtering and the insertion, and the presets are then published unchanged.
     */
    var defaultColorPaletteItem: ColorPaletteItem? = null

    // 2 colors
    private val twoColors = listOf(
        ColorPaletteItem(listOf(Color.rgb(255, 255, 255), Color.rgb(0, 0, 0))),
        ColorPaletteItem(listOf(Color.rgb(255, 255, 255), Color.rgb(250, 200, 10))),
        ColorPaletteItem(listOf(Color.rgb(255, 255, 255), Color.rgb(80, 50, 140))),
        ColorPaletteItem(listOf(Color.rgb(255, 255, 255), Color.rgb(220, 30, 40))),
        ColorPaletteItem(listOf(Color.rgb(255, 255, 255), Color.rgb(45, 90, 170))),
        ColorPaletteItem(listOf(Color.rgb(255, 255, 255), Color.rgb(40, 140, 90))),
        ColorPaletteItem(listOf(Color.rgb(255, 240, 240), Color.rgb(220, 120, 175))),
        ColorPaletteItem(listOf(Color.rgb(215, 240, 240), Color.rgb(50, 140, 200))),
        ColorPaletteItem(listOf(Color.rgb(190, 220, 240), Color.rgb(55, 90, 165))),
        ColorPaletteItem(listOf(Color.rgb(240, 160, 155), Color.rgb(160, 30, 35))),
        ColorPaletteItem(listOf(Color.rgb(180, 210, 95), Color.rgb(110, 100, 110))),
        ColorPaletteItem(listOf(Color.rgb(190, 230, 230), Color.rgb(0, 150, 165))),
        ColorPaletteItem(listOf(Color.rgb(240, 210, 230), Color.rgb(170, 35, 80))),
        ColorPaletteItem(listOf(Color.rgb(250, 185, 160), Color.rgb(220, 30, 40))),
        ColorPaletteItem(listOf(Color.rgb(200, 200, 225), Color.rgb(75, 80, 150))),
        ColorPaletteItem(listOf(Color.rgb(130, 210, 245), Color.rgb(40, 140, 90))),
        ColorPaletteItem(listOf(Color.rgb(105, 200, 160), Color.rgb(30, 70, 110))),
        ColorPaletteItem(listOf(Color.rgb(210, 210, 190), Color.rgb(115, 120, 100))),
        ColorPaletteItem(listOf(Color.rgb(250, 220, 190), Color.rgb(180, 80, 40))),
        ColorPaletteItem(listOf(Color.rgb(240, 230, 180), Color.rgb(40, 145, 130))),
        ColorPaletteItem(listOf(Color.rgb(240, 160, 200), Color.rgb(65, 95, 170))),
        ColorPaletteItem(listOf(Color.rgb(160, 210, 120), Color.rgb(240, 60, 65))),
        ColorPaletteItem(listOf(Color.rgb(210, 220, 90), Color.rgb(50, 170, 225))),
        ColorPaletteItem(listOf(Color.rgb(160, 220, 230), Color.rgb(240, 60, 65))),
        ColorPaletteItem(listOf(Color.rgb(0, 180, 145), Color.rgb(250, 210, 60))),
        ColorPaletteItem(listOf(Color.rgb(245, 235, 40), Color.rgb(45, 85, 165))),
        ColorPaletteItem(listOf(Color.rgb(240, 130, 140), Color.rgb(40, 145, 130))),
        ColorPaletteItem(listOf(Color.rgb(250, 170, 70), Color.rgb(65, 50, 140))),
        ColorPaletteItem(listOf(Color.rgb(80, 195, 195), Color.rgb(160, 35, 135))),
        ColorPaletteItem(listOf(Color.rgb(255, 200, 50), Color.rgb(170, 35, 80))),
        ColorPaletteItem(listOf(Color.rgb(200, 220, 135), Color.rgb(240, 110, 50))),
        ColorPaletteItem(listOf(Color.rgb(240, 65, 80), Color.rgb(60, 60, 100))),
        ColorPaletteItem(listOf(Color.rgb(230, 185, 60), Color.rgb(50, 70, 90))),
        ColorPaletteItem(listOf(Color.rgb(250, 160, 30), Color.rgb(70, 70, 40))),
        ColorPaletteItem(listOf(Color.rgb(70, 190, 190), Color.rgb(35, 40, 50))),
        ColorPaletteItem(listOf(Color.rgb(120, 140, 160), Color.rgb(15, 20, 40))),
        ColorPaletteItem(listOf(Color.rgb(130, 35, 65), Color.rgb(0, 0, 0))),
    )

    // 3 colors
    private val threeColors = listOf(
        ColorPaletteItem(
            listOf(
                Color.rgb(230, 140, 160),
                Color.rgb(255, 255, 255),
                Color.rgb(230, 55, 100)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(240, 140, 180),
                Color.rgb(255, 255, 255),
                Color.rgb(90, 130, 200)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(220, 100, 160),
                Color.rgb(255, 255, 60),
                Color.rgb(110, 190, 165)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(255, 255, 255),
                Color.rgb(250, 190, 20),
                Color.rgb(230, 40, 70)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(190, 215, 70),
                Color.rgb(255, 255, 255),
                Color.rgb(60, 135, 200)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(250, 240, 120),
                Color.rgb(140, 200, 200),
                Color.rgb(55, 150, 160)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(255, 195, 10),
                Color.rgb(185, 230, 250),
                Color.rgb(20, 180, 180)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(250, 190, 80),
                Color.rgb(255, 255, 255),
                Color.rgb(70, 150, 210)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(250, 220, 170),
                Color.rgb(220, 75, 150),
                Color.rgb(65, 135, 200)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(230, 230, 215),
                Color.rgb(200, 140, 120),
                Color.rgb(50, 110, 175)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(255, 255, 255),
                Color.rgb(240, 110, 40),
                Color.rgb(50, 85, 165)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(250, 200, 80),
                Color.rgb(240, 100, 50),
                Color.rgb(80, 190, 185)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(250, 240, 200),
                Color.rgb(130, 190, 180),
                Color.rgb(230, 60, 60)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(250, 230, 210),
                Color.rgb(240, 140, 140),
                Color.rgb(160, 35, 135)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(250, 220, 170),
                Color.rgb(240, 100, 110),
                Color.rgb(175, 30, 30)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(240, 210, 200),
                Color.rgb(160, 70, 40),
                Color.rgb(230, 140, 95)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(250, 190, 115),
                Color.rgb(240, 120, 35),
                Color.rgb(15, 80, 90)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(230, 190, 180),
                Color.rgb(90, 150, 210),
                Color.rgb(150, 55, 80)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(250, 250, 220),
                Color.rgb(200, 150, 45),
                Color.rgb(105, 40, 50)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(220, 220, 190),
                Color.rgb(170, 150, 50),
                Color.rgb(50, 80, 40)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(210, 100, 155),
                Color.rgb(240, 190, 190),
                Color.rgb(85, 80, 140)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(240, 210, 210),
                Color.rgb(230, 90, 200),
                Color.rgb(110, 10, 90)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(240, 100, 110),
                Color.rgb(220, 190, 180),
                Color.rgb(40, 140, 200)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(200, 110, 70),
                Color.rgb(220, 180, 180),
                Color.rgb(50, 70, 90)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(250, 210, 100),
                Color.rgb(60, 90, 150),
                Color.rgb(0, 160, 160)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(240, 230, 70),
                Color.rgb(10, 180, 145),
                Color.rgb(100, 75, 160)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(240, 85, 85),
                Color.rgb(230, 230, 230),
                Color.rgb(50, 70, 95)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(240, 200, 160),
                Color.rgb(40, 30, 90),
                Color.rgb(210, 100, 45)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(240, 240, 200),
                Color.rgb(230, 190, 175),
                Color.rgb(60, 25, 60)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(230, 30, 90),
                Color.rgb(250, 200, 10),
                Color.rgb(40, 55, 115)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(100, 75, 160),
                Color.rgb(70, 190, 190),
                Color.rgb(30, 40, 50)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(255, 255, 255),
                Color.rgb(230, 35, 65),
                Color.rgb(15, 20, 20)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(255, 255, 255),
                Color.rgb(230, 170, 35),
                Color.rgb(30, 50, 80)
            )
        )
    )

    // 4 colors
    private val fourColors = listOf(
        ColorPaletteItem(
            listOf(
                Color.rgb(255, 255, 255),
                Color.rgb(250, 220, 170),
                Color.rgb(240, 120, 170),
                Color.rgb(60, 110, 180)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(255, 255, 255),
                Color.rgb(245, 235, 70),
                Color.rgb(60, 190, 230),
                Color.rgb(240, 120, 175)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(250, 240, 230),
                Color.rgb(250, 200, 70),
                Color.rgb(40, 190, 180),
                Color.rgb(180, 50, 80)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(255, 255, 255),
                Color.rgb(240, 110, 50),
                Color.rgb(230, 230, 90),
                Color.rgb(0, 160, 170)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(255, 255, 255),
                Color.rgb(225, 215, 30),
                Color.rgb(95, 200, 200),
                Color.rgb(150, 90, 160)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(250, 230, 210),
                Color.rgb(240, 200, 20),
                Color.rgb(240, 130, 145),
                Color.rgb(130, 70, 150)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(245, 240, 220),
                Color.rgb(240, 185, 30),
                Color.rgb(130, 180, 170),
                Color.rgb(210, 90, 120)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(250, 210, 100),
                Color.rgb(255, 255, 255),
                Color.rgb(100, 150, 60),
                Color.rgb(70, 60, 60)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(255, 255, 255),
                Color.rgb(215, 230, 175),
                Color.rgb(100, 200, 190),
                Color.rgb(90, 60, 30)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(250, 225, 210),
                Color.rgb(220, 170, 90),
                Color.rgb(35, 120, 180),
                Color.rgb(140, 200, 200)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(255, 255, 255),
                Color.rgb(240, 230, 40),
                Color.rgb(125, 200, 240),
                Color.rgb(30, 70, 145)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(255, 255, 255),
                Color.rgb(180, 215, 220),
                Color.rgb(60, 175, 200),
                Color.rgb(10, 65, 80)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(240, 160, 160),
                Color.rgb(250, 240, 230),
                Color.rgb(200, 190, 155),
                Color.rgb(125, 115, 110)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(240, 240, 200),
                Color.rgb(110, 160, 140),
                Color.rgb(240, 210, 210),
                Color.rgb(160, 70, 105)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(250, 170, 140),
                Color.rgb(220, 100, 100),
                Color.rgb(65, 100, 130),
                Color.rgb(80, 130, 165)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(240, 190, 190),
                Color.rgb(180, 60, 50),
                Color.rgb(60, 60, 110),
                Color.rgb(180, 110, 140)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(230, 180, 200),
                Color.rgb(165, 95, 160),
                Color.rgb(90, 90, 170),
                Color.rgb(50, 50, 100)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(240, 224, 240),
                Color.rgb(170, 80, 40),
                Color.rgb(200, 130, 185),
                Color.rgb(90, 30, 20)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(255, 240, 225),
                Color.rgb(230, 185, 170),
                Color.rgb(140, 130, 190),
                Color.rgb(80, 70, 140)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(190, 210, 210),
                Color.rgb(90, 110, 140),
                Color.rgb(140, 55, 75),
                Color.rgb(225, 170, 140)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(180, 90, 60),
                Color.rgb(240, 170, 40),
                Color.rgb(230, 210, 150),
                Color.rgb(50, 70, 60)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(250, 240, 240),
                Color.rgb(200, 160, 130),
                Color.rgb(180, 110, 90),
                Color.rgb(60, 75, 60)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(135, 180, 170),
                Color.rgb(230, 230, 230),
                Color.rgb(165, 165, 165),
                Color.rgb(100, 80, 95)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(240, 185, 130),
                Color.rgb(240, 240, 215),
                Color.rgb(180, 170, 130),
                Color.rgb(20, 65, 100)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(250, 170, 180),
                Color.rgb(250, 230, 230),
                Color.rgb(200, 90, 90),
                Color.rgb(130, 20, 50)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(255, 255, 255),
                Color.rgb(220, 90, 40),
                Color.rgb(35, 75, 40),
                Color.rgb(225, 190, 155)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(255, 255, 255),
                Color.rgb(210, 160, 140),
                Color.rgb(180, 35, 40),
                Color.rgb(210, 160, 40)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(220, 240, 245),
                Color.rgb(240, 95, 50),
                Color.rgb(250, 190, 50),
                Color.rgb(10, 80, 100)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(245, 245, 245),
                Color.rgb(230, 90, 60),
                Color.rgb(70, 110, 180),
                Color.rgb(30, 30, 85)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(230, 200, 220),
                Color.rgb(100, 100, 170),
                Color.rgb(50, 60, 150),
                Color.rgb(240, 90, 75)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(255, 255, 255),
                Color.rgb(130, 120, 185),
                Color.rgb(80, 75, 160),
                Color.rgb(250, 210, 75)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(230, 80, 70),
                Color.rgb(245, 190, 165),
                Color.rgb(95, 190, 140),
                Color.rgb(60, 90, 170)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(60, 100, 180),
                Color.rgb(255, 255, 255),
                Color.rgb(235, 180, 150),
                Color.rgb(240, 85, 65)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(250, 200, 70),
                Color.rgb(20, 165, 140),
                Color.rgb(240, 240, 220),
                Color.rgb(75, 80, 160)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(255, 255, 255),
                Color.rgb(100, 200, 240),
                Color.rgb(0, 170, 170),
                Color.rgb(30, 65, 125)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(250, 230, 150),
                Color.rgb(170, 210, 210),
                Color.rgb(60, 130, 220),
                Color.rgb(30, 60, 180)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(200, 150, 40),
                Color.rgb(175, 45, 75),
                Color.rgb(245, 240, 220),
                Color.rgb(105, 10, 10)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(230, 115, 105),
                Color.rgb(230, 240, 220),
                Color.rgb(130, 180, 80),
                Color.rgb(0, 90, 50)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(255, 210, 150),
                Color.rgb(0, 125, 80),
                Color.rgb(240, 90, 45),
                Color.rgb(110, 15, 20)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(245, 220, 170),
                Color.rgb(240, 130, 40),
                Color.rgb(185, 60, 45),
                Color.rgb(90, 40, 20)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(190, 200, 200),
                Color.rgb(5, 110, 120),
                Color.rgb(25, 40, 25),
                Color.rgb(240, 170, 40)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(240, 220, 225),
                Color.rgb(110, 25, 50),
                Color.rgb(95, 90, 115),
                Color.rgb(15, 15, 40)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(220, 210, 190),
                Color.rgb(230, 60, 60),
                Color.rgb(215, 160, 40),
                Color.rgb(10, 20, 40)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(250, 240, 195),
                Color.rgb(230, 155, 175),
                Color.rgb(230, 60, 50),
                Color.rgb(30, 25, 20)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(240, 230, 225),
                Color.rgb(200, 180, 220),
                Color.rgb(150, 90, 130),
                Color.rgb(30, 25, 20)
            )
        )
    )

    // 5 colors
    private val fiveColors = listOf(
        ColorPaletteItem(
            listOf(
                Color.rgb(255, 255, 255),
                Color.rgb(245, 145, 130),
                Color.rgb(60, 110, 180),
                Color.rgb(240, 230, 20),
                Color.rgb(240, 70, 130)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(240, 170, 185),
                Color.rgb(235, 60, 90),
                Color.rgb(225, 200, 210),
                Color.rgb(40, 40, 100),
                Color.rgb(55, 80, 150)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(230, 175, 210),
                Color.rgb(220, 95, 100),
                Color.rgb(130, 180, 170),
                Color.rgb(190, 65, 45),
                Color.rgb(255, 210, 120)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(240, 240, 40),
                Color.rgb(115, 190, 90),
                Color.rgb(240, 240, 225),
                Color.rgb(220, 80, 40),
                Color.rgb(240, 170, 100)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(240, 240, 240),
                Color.rgb(200, 210, 115),
                Color.rgb(200, 45, 60),
                Color.rgb(80, 170, 130),
                Color.rgb(225, 160, 40)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(230, 230, 235),
                Color.rgb(185, 175, 190),
                Color.rgb(250, 180, 40),
                Color.rgb(210, 80, 40),
                Color.rgb(50, 90, 165)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(240, 240, 235),
                Color.rgb(190, 180, 220),
                Color.rgb(200, 100, 165),
                Color.rgb(125, 170, 210),
                Color.rgb(50, 60, 160)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(240, 200, 160),
                Color.rgb(245, 135, 100),
                Color.rgb(240, 80, 40),
                Color.rgb(90, 100, 175),
                Color.rgb(40, 50, 105)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(245, 245, 225),
                Color.rgb(190, 200, 210),
                Color.rgb(45, 45, 125),
                Color.rgb(180, 160, 190),
                Color.rgb(90, 80, 160)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(240, 240, 225),
                Color.rgb(245, 135, 40),
                Color.rgb(140, 200, 180),
                Color.rgb(50, 180, 175),
                Color.rgb(70, 105, 135)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(230, 130, 120),
                Color.rgb(240, 190, 170),
                Color.rgb(130, 165, 185),
                Color.rgb(70, 110, 160),
                Color.rgb(35, 55, 110)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(255, 255, 255),
                Color.rgb(215, 50, 40),
                Color.rgb(230, 150, 40),
                Color.rgb(110, 55, 30),
                Color.rgb(55, 80, 60)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(245, 230, 210),
                Color.rgb(200, 50, 40),
                Color.rgb(230, 170, 45),
                Color.rgb(35, 120, 146),
                Color.rgb(5, 50, 70)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(160, 90, 140),
                Color.rgb(180, 145, 180),
                Color.rgb(220, 210, 230),
                Color.rgb(100, 120, 160),
                Color.rgb(70, 80, 110)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(255, 255, 255),
                Color.rgb(210, 165, 90),
                Color.rgb(150, 200, 200),
                Color.rgb(170, 90, 60),
                Color.rgb(30, 60, 70)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(85, 140, 185),
                Color.rgb(195, 220, 240),
                Color.rgb(240, 200, 80),
                Color.rgb(230, 115, 80),
                Color.rgb(115, 55, 50)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(230, 245, 250),
                Color.rgb(200, 160, 50),
                Color.rgb(250, 215, 90),
                Color.rgb(140, 135, 140),
                Color.rgb(45, 55, 80)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(220, 220, 220),
                Color.rgb(165, 165, 165),
                Color.rgb(180, 90, 50),
                Color.rgb(95, 160, 170),
                Color.rgb(60, 60, 70)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(255, 255, 255),
                Color.rgb(180, 190, 200),
                Color.rgb(100, 90, 90),
                Color.rgb(100, 160, 190),
                Color.rgb(55, 80, 150)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(255, 255, 255),
                Color.rgb(240, 210, 190),
                Color.rgb(240, 165, 50),
                Color.rgb(0, 120, 120),
                Color.rgb(20, 50, 75)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(210, 210, 200),
                Color.rgb(200, 40, 50),
                Color.rgb(210, 200, 100),
                Color.rgb(110, 160, 130),
                Color.rgb(15, 80, 85)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(250, 250, 250),
                Color.rgb(230, 170, 50),
                Color.rgb(60, 75, 65),
                Color.rgb(140, 110, 90),
                Color.rgb(75, 20, 30)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(255, 255, 255),
                Color.rgb(200, 90, 40),
                Color.rgb(245, 160, 60),
                Color.rgb(80, 60, 50),
                Color.rgb(10, 20, 45)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(255, 255, 255),
                Color.rgb(210, 200, 160),
                Color.rgb(240, 145, 50),
                Color.rgb(230, 70, 40),
                Color.rgb(30, 20, 10)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(240, 220, 220),
                Color.rgb(140, 20, 60),
                Color.rgb(145, 145, 180),
                Color.rgb(70, 65, 90),
                Color.rgb(15, 15, 40)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(170, 100, 40),
                Color.rgb(210, 160, 50),
                Color.rgb(180, 35, 60),
                Color.rgb(230, 210, 180),
                Color.rgb(90, 35, 10)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(245, 245, 220),
                Color.rgb(200, 180, 160),
                Color.rgb(230, 70, 70),
                Color.rgb(220, 190, 40),
                Color.rgb(0, 0, 0)
            )
        ),
        ColorPaletteItem(
            listOf(
                Color.rgb(220, 80, 140),
                Color.rgb(230, 230, 200),
                Color.rgb(25, 120, 80),
                Color.rgb(220, 190, 40),
                Color.rgb(0, 0, 0)
            )
        )
    )

    // Drops every item whose colors are all within the CIE2000 threshold of the given colors
    private fun removeSimilarColors(
        colorPaletteItems: List<ColorPaletteItem>,
        similarColors: List<Int>
    ): MutableList<ColorPaletteItem> {
        // Works on a copy, so the caller's list and the preset lists behind it are never shortened
        // by the removals below. The ColorPaletteItem objects themselves are the same instances in
        // both lists.
        val newColors = colorPaletteItems.toMutableList()

        // An explicit iterator is used because removing from the list inside a for-each loop would
        // throw ConcurrentModificationException. iterator.remove() drops the current item and
        // keeps the walk valid.
        val iterator = newColors.iterator()
        // Each item is visited once. Kept items stay in their original relative order, so the
        // presets keep their order after filtering.
        while (iterator.hasNext()) {
            // Colors are compared by position: position i of this item is only ever compared with
            // position i of similarColors, never with the other reference colors.
            val colors = iterator.next().colors

            // Starts as true, so an item is removed unless some position proves it different. With
            // an empty similarColors the loop body never runs, delete stays true and every item is
            // removed.
            var delete = true
            // Iterates over the indices of the reference list, not the item, so colors[i] is read
            // for every index that similarColors has, whatever the item's own length.
            for (i in similarColors.indices) {
                // A position counts as similar when the CIE2000 distance is at most 11.1. Each
                // pass overwrites delete, and the break below stops at the first false, so delete
                // ends true only if every checked position passed. Example: distances 3.0 and 8.5
                // give true, true, and the item is dropped. Distances 3.0 and 14.2 give true, then
                // false at the second position, and the item stays.
                delete =
                    ColorUtils.colorDistance(
                        similarColors[i],
                        colors[i],
                        ColorUtils.ColorDistanceFormula.ColorDistanceFormulaCIE2000
                    ) <= 11.1f
                // Stops at the first position that differs. The item is already known to be kept,
                // and skipping the remaining positions saves further distance computations.
                if (!delete)
                    break
            }

            // Only items that matched at every checked position are removed. Removing through the
            // iterator keeps the loop's position consistent with the shrinking list.
            if (delete)
                iterator.remove()
        }

        // Returns the filtered copy as a MutableList so getColorPaletteItems can insert the
        // default item at the front without copying again.
        return newColors
    }

    /**
     * A single LiveData holder shared by both public methods. Each call replaces its value instead
     * of creating a new holder, so an observer attached once receives every later result from
     * either method.
     */
    private val colorPaletteItems: MutableLiveData<List<ColorPaletteItem>> =
        MutableLiveData<List<ColorPaletteItem>>()

    /**
     * Builds the list for the requested palette size and publishes it. The same LiveData is
     * returned on every call, so a caller may observe the return value or keep an earlier
     * reference. Setting value on a MutableLiveData must happen on the main thread, so this method
     * has to be called there.
     */
    fun getColorPaletteItems(colorCount: Int): MutableLiveData<List<ColorPaletteItem>> {
        // Only 2, 3 and 4 select their own group. Every other value, such as 0, 1, 6 or a negative
        // number, falls to the else branch and gets the five-color presets. This is a var because
        // the filtered list from removeSimilarColors replaces it when a default item is set.
        var colors = when (colorCount) {
            // Each branch copies its preset group, so the insertion and removals later in this
            // method never alter the stored presets, and the next call starts from the full group
            // again.
            2 -> twoColors.toMutableList()
            3 -> threeColors.toMutableList()
            4 -> fourColors.toMutableList()
            else -> fiveColors.toMutableList()
        }

        // Similar presets are filtered out first, and only then is the default inserted. The
        // default therefore never passes through the filter and cannot remove itself, and no near
        // copy of it remains further down the list. Example: with colorCount 3 and presets A, B,
        // C, where only B is within 11.1 of the default at every position, the published list is
        // default, A, C.
        defaultColorPaletteItem?.let {
            // The default's colors are the reference list, so the default's color count sets how
            // many positions of each preset are compared. The default's size is not checked
            // against colorCount.
            colors = removeSimilarColors(colors, it.colors)
            // Index 0 puts the default ahead of every surviving preset, so the first entry of the
            // published list is always the default whenever one is set.
            colors.add(0, it)
        }

        // Assigning value notifies active observers right away. The mutable working list is
        // published behind the read-only List type, so observers cannot change it through that
        // type.
        colorPaletteItems.value = colors
        // This is the same holder that getColorPaletteItemsFromList returns, so a later call to
        // either method overwrites this result for every observer.
        return colorPaletteItems
    }

    /**
     * Publishes palettes built from raw color lists, one ColorPaletteItem per inner list, in the
     * given order. No preset group, default item or similarity filtering is applied here, and an
     * empty outer list publishes an empty palette list.
     */
    fun getColorPaletteItemsFromList(list: List<List<Int>>): MutableLiveData<List<ColorPaletteItem>> {
        // This local name shadows the LiveData property, which is why the property is reached
        // through this. below. Without that qualifier, the value assignment would not compile
        // against this list.
        val colorPaletteItems = mutableListOf<ColorPaletteItem>()

        // Each inner list is passed to ColorPaletteItem as given. Its length is not checked
        // against any palette size, so palettes of mixed sizes can be published together.
        list.forEach {
            colorPaletteItems.add(ColorPaletteItem(it))
        }

        // Writes into the shared LiveData, replacing whatever getColorPaletteItems last published.
        // Like that method, it needs to run on the main thread because it assigns value directly.
        this.colorPaletteItems.value = colorPaletteItems
        // Returns the shared holder rather than a new LiveData, so observers already attached
        // through getColorPaletteItems receive this list as well.
        return this.colorPaletteItems
    }
}
