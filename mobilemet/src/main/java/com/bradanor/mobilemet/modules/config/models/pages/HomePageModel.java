/*
 * The home page of the config: its tiles in list order, starting as an empty mutable list.
 */
package com.bradanor.mobilemet.modules.config.models.pages;

import com.bradanor.mobilemet.modules.config.models.tiles.HomeTile;

import java.util.ArrayList;
import java.util.List;

public class HomePageModel extends PageModel {
    public List<HomeTile> tiles = new ArrayList<>();
}
