package com.daltelor.wrggk.entity;

/**
 * One row of a course's content: a catalog (section) title, type 0, or one of its resources,
 * type 1. A resource row keeps its catalog too, whose id the video points are asked by.
 */
public class ResModel {
    public int type;
    public Catalog catalog;
    public Resource resource;

    public static class Catalog {
        private final String catalogId;
        private final String catalogName;

        public Catalog(String catalogId, String catalogName) {
            this.catalogId = catalogId;
            this.catalogName = catalogName;
        }

        public String getCatalogId() {
            return catalogId;
        }

        public String getCatalogName() {
            return catalogName;
        }
    }

    public static class Resource {
        private final String resourceId;
        private final String resourceName;
        /** video, exam or homework. */
        private final String resourceType;
        private final String resourceUrl;

        public Resource(String resourceId, String resourceName, String resourceType, String resourceUrl) {
            this.resourceId = resourceId;
            this.resourceName = resourceName;
            this.resourceType = resourceType;
            this.resourceUrl = resourceUrl;
        }

        public String getResourceId() {
            return resourceId;
        }

        public String getResourceName() {
            return resourceName;
        }

        public String getResourceType() {
            return resourceType;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }
    }
}
