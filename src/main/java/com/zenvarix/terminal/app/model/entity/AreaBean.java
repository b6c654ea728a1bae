/*
 * Three-level region tree in which each area lists cities and each city lists districts, and every
 * node has an id, a name and a level number.
 */
package com.zenvarix.terminal.app.model.entity;

import java.util.List;

public class AreaBean {

    public String id;
    public String name;
    public int level;
    public List<CitiesBean> cities;


    public static class CitiesBean {

        public String id;
        public String name;
        public int level;
        public List<DistrictsBean> districts;


        public static class DistrictsBean {

            public String id;
            public String name;
            public int level;
        }
    }
}
