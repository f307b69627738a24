package firebase.registrars;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.messaging.FirebaseMessagingRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

/**
 * One factory class for many components; kind picks which registrar creation method runs.
 */
public final class RegistrarFactory implements ComponentFactory {
    public final int kind;

    public RegistrarFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object create(ComponentContainer container) {
        // Kinds 0 to 8 map to fixed methods. Any other value, negative included, falls to
        // AbtRegistrar, so renumbering a case changes what an existing kind builds.
        switch (kind) {
            case 0: return TransportRegistrar.a(container);
            case 1: return ExecutorsRegistrar.g(container);
            case 2: return ExecutorsRegistrar.e(container);
            case 3: return ExecutorsRegistrar.a(container);
            case 4: return ExecutorsRegistrar.d(container);
            case 5: return FirebaseInstallationsRegistrar.a(container);
            case 6: return FirebaseMessagingRegistrar.a(container);
            case 7: return DefaultUserAgentPublisher.a(container);
            case 8: return FirebaseSessionsRegistrar.a(container);
            default: return AbtRegistrar.a(container);
        }
    }
}
