/*
 * Tests WebServiceModel against a plain Service and Port pair. The model gets the service class
 * name and the name of the method that returns the port. It then calls port methods as operations
 * and reads port getters as values. A service class that cannot be loaded must surface as
 * ModelControlException when getObject is called.
 */
package com.meltatra.jato.model.ws;

import static org.junit.Assert.*;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelExecutionContextBase;
import com.meltatra.jato.model.object.Operation;
import com.meltatra.jato.model.object.Operations;
import com.meltatra.jato.model.object.Parameter;

import org.junit.Test;

public class WebServiceModelTest {

    public static class Port {
        public String getGreeting() {
            return "hi";
        }

        public String echo(String text) {
            return "echo:" + text;
        }
    }

    public static class Service {
        public Port getPort() {
            return new Port();
        }
    }

    /** Job: the port a service implementation makes is read and called through the model. */
    @Test
    public void adaptsThePortOfTheService() throws Exception {
        // The model is given only names, so it must load Service itself and call getPort, which
        // returns a new Port on every call.
        WebServiceModel m = new WebServiceModel(Service.class.getName(), "getPort");
        Operation echo = new Operation();
        echo.setName("echo");
        echo.setOperationName("echo");
        // The parameter named text becomes the value path echo.text, which is set below before
        // execute.
        echo.setParameters(new Parameter[] {new Parameter("text", String.class)});
        Operations ops = new Operations();
        ops.addOperation(echo);
        m.setOperations(ops);
        m.setValue("echo.text", "x");
        // The execution context names the operation to run, so "echo" selects the operation
        // registered above, and execute returns its result, echo:x.
        assertEquals("echo:x", m.execute(new ModelExecutionContextBase("echo")));
        // The path with a leading slash reads the greeting property of the port through
        // getGreeting.
        assertEquals("hi", m.getValue("/greeting"));
    }

    @Test(expected = ModelControlException.class)
    public void unknownServiceClassFails() throws Exception {
        // The failure is expected at getObject, not when the model is constructed.
        new WebServiceModel("no.such.Service", "getPort").getObject();
    }
}
