package lib.core.data.model;

/** Where a module's images are shown. */
public enum ModuleLocation {
    Launcher
}
