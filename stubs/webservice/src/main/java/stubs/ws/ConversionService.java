/*
 * STAND-IN: the generated client of a real temperature conversion web service cannot be had
 * here. This class takes the place of its generated service implementation: a no-argument
 * constructor and a port factory method, as JaxRpcStubFactory expects.
 */
package stubs.ws;

/**
 * Stand-in for a generated web service implementation class.
 */
public class ConversionService {

    /**
     * @return the port on which the service's operations are called
     */
    public ConversionPort getConversionPort() {
        return new ConversionPort();
    }
}
