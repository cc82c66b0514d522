package unnamed;

public final class ServiceWrapper
{
    // The underlying [ServiceHandle] taken from the config.
    public final ServiceHandle service;

    public ServiceWrapper(ConnectionConfig config)
    {
        // Cast unchecked: throws ClassCastException if the config holds another type.
        this.service = (ServiceHandle) config.serviceHandle;
    }
}
