package firebase.monitoring;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.tracing.ComponentMonitor;

public final class ComponentFactoryAdapter implements ComponentFactory {
    public final Object creationMethod;
    public final int kind;
    public final String name;

    public ComponentFactoryAdapter(String name, Object creationMethod, int kind) {
        this.kind = kind;
        this.name = name;
        this.creationMethod = creationMethod;
    }

    @Override
    public final Object create(ComponentContainer container) {
        // Kind 0 needs creationMethod to be a Component, and any other kind a VersionExtractor. A
        // mismatch fails with ClassCastException when create runs.
        switch (kind) {
            case 0: return ComponentMonitor.a(name, (Component) creationMethod, container);
            default: return LibraryVersionComponent.a(name, (LibraryVersionComponent.VersionExtractor) creationMethod, container);
        }
    }
}
