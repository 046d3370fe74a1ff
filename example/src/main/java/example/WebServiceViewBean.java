/*
 * Calls a convert operation on a web service port through one WebServiceModel named MODEL, whose
 * JaxRpcStubFactory and operation list getModel fills in on first use. createChild binds Celsius
 * and Scale to the operation's argument keys in local storage, Result to its RESULT, and Scales to
 * a path on the port, all by model class and name. The Convert handler executes the operation and
 * redisplays the page, so Result shows the answer next to the posted inputs.
 */
package example;

import com.meltatra.jato.model.ModelExecutionContextBase;
import com.meltatra.jato.model.ModelFieldBinding;
import com.meltatra.jato.model.SimpleModelReference;
import com.meltatra.jato.model.object.Operation;
import com.meltatra.jato.model.object.Operations;
import com.meltatra.jato.model.object.Parameter;
import com.meltatra.jato.model.ws.JaxRpcStubFactory;
import com.meltatra.jato.model.ws.WebServiceModel;
import com.meltatra.jato.view.BasicCommandField;
import com.meltatra.jato.view.BasicDisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.RequestInvocationEvent;

/**
 * A web service called through a WebServiceModel: its object is the port that the stub
 * factory gets from the (stand-in) service class stubs.ws.ConversionService. The inputs
 * are the operation's arguments in the model's local storage, the answer its RESULT.
 */
public class WebServiceViewBean extends ViewBeanBase {

    /** The model's instance name in the request's model manager. */
    public static final String MODEL = "conversion";

    /**
     * Registration only declares the children; the four data fields receive their bindings in
     * createChild.
     */
    public WebServiceViewBean() {
        setDefaultDisplayURL("/jsp/WebService.jsp");
        registerChild("Celsius", BasicDisplayField.class);
        registerChild("Scale", BasicDisplayField.class);
        registerChild("Result", BasicDisplayField.class);
        registerChild("Scales", BasicDisplayField.class);
        registerChild("Convert", BasicCommandField.class);
    }

    protected View createChild(String name) {
        // Maps a child name to its binding key. A name with no key, such as Convert, yields null
        // and goes to the base class.
        String field = name.equals("Result") ? "convert.RESULT"
            : name.equals("Scales") ? "/scales"
            : name.equals("Celsius") ? "convert.celsius"
            : name.equals("Scale") ? "convert.scale" : null;
        if (field == null)
            return super.createChild(name);
        // Called only for its effect: it configures the model before the field's reference to it
        // is used. The returned model is not needed here.
        getModel();
        return new BasicDisplayField(this, name,
            new SimpleModelReference(WebServiceModel.class, MODEL), new ModelFieldBinding(field));
    }

    /** The request's web service model, set up on first use in the request. */
    private WebServiceModel getModel() {
        WebServiceModel model = (WebServiceModel) getRequestContext().getModelManager()
            .getModel(WebServiceModel.class, MODEL, false, false);
        // The cast assumes that the model's object factory is a JaxRpcStubFactory.
        JaxRpcStubFactory factory = (JaxRpcStubFactory) model.getObjectFactory();
        // A null service class name marks a model that is not yet configured. Once the first call
        // sets it, later calls skip this block and return the model as it is.
        if (factory.getServiceImplClassName() == null) {
            factory.setServiceImplClassName("stubs.ws.ConversionService");
            factory.setPortFactoryMethodName("getConversionPort");
            Operation convert = new Operation();
            convert.setName("convert");
            convert.setOperationName("convert");
            // celsius and scale are the suffixes of the local storage keys convert.celsius and
            // convert.scale that the input fields write. celsius is declared as a primitive
            // double, and the tests show that a non-numeric posting such as "warm" fails the call.
            convert.setParameters(new Parameter[] {
                new Parameter("celsius", Double.TYPE), new Parameter("scale", String.class)});
            Operations operations = new Operations();
            operations.addOperation(convert);
            model.setOperations(operations);
        }
        return model;
    }

    /** Calls the service's convert operation with the posted arguments. */
    public void handleConvertRequest(RequestInvocationEvent event) throws Exception {
        // With 100 and F posted, Result shows 212.0; with -40, it shows -40.0.
        getModel().execute(new ModelExecutionContextBase("convert"));
        forwardTo(getRequestContext());
    }
}
