package surface

/** The surface-size listener type that SurfaceUtils.changeSurfaceSize takes; none of its members is called. */
interface SurfaceSizeCallback
