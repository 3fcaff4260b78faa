/*
 * Stand-in for Realm (io.realm:realm-android-library), whose native library (librealm-jni.so) and
 * build plugin (annotation processor and bytecode transformer) cannot run in this Maven build:
 * where a Realm lives. Realms opened with configurations of the same path share one store in
 * memory; an asset file is not read (its store starts empty) and nothing is written to disk.
 */
package io.realm;

import java.io.File;

public class RealmConfiguration {
    private final File directory;
    private final String name;
    private final String assetFile;
    private final boolean readOnly;

    RealmConfiguration(File directory, String name, String assetFile, boolean readOnly) {
        this.directory = directory;
        this.name = name;
        this.assetFile = assetFile;
        this.readOnly = readOnly;
    }

    public String getPath() {
        return new File(directory, name).getAbsolutePath();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public static class Builder {
        private File directory = Realm.filesDir();
        private String name = "default.realm";
        private String assetFile;
        private boolean readOnly;

        public Builder() {
        }

        public Builder directory(File directory) {
            this.directory = directory;
            return this;
        }

        public Builder name(String filename) {
            this.name = filename;
            return this;
        }

        public Builder assetFile(String assetFile) {
            this.assetFile = assetFile;
            return this;
        }

        public Builder readOnly() {
            this.readOnly = true;
            return this;
        }

        /** Any thread may read and write the store in memory. */
        public Builder allowWritesOnUiThread(boolean allow) {
            return this;
        }

        public Builder allowQueriesOnUiThread(boolean allow) {
            return this;
        }

        /** There is no schema on disk to migrate. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(directory, name, assetFile, readOnly);
        }
    }
}
