/*
 * Checks a resource against a required type and returns an Observable: the resource itself when it
 * matches or when the required type is Any, and otherwise an error carrying
 * ResourceTypeCheckingException. The failure thus travels down the stream instead of being thrown.
 */
package app.icon;

import com.lanrevan.LanrevanUtils.Resources.model.Resource;
import com.lanrevan.LanrevanUtils.Resources.model.ResourceTypeCheckingException;

public final class ResourceTypeCheckFunction implements io.reactivex.functions.Function {
    public final Resource.Type requiredType;

    public ResourceTypeCheckFunction(Resource.Type type) {
        this.requiredType = type;
    }

    @Override
    public final Object apply(Object obj) {
        Resource resource = (Resource) obj;
        Resource.Type type = Resource.Type.Any;
        Resource.Type type2 = this.requiredType;
        // For example, requiring Icon passes an Icon resource and fails every other type, while
        // requiring Any passes everything.
        if (type2 != type && resource.type != type2) {
            ResourceTypeCheckingException resourceTypeCheckingException = new ResourceTypeCheckingException("_fetch: typechecking error required type: " + this.requiredType.toString() + " resource: " + resource.toString());
            return io.reactivex.Observable.error(resourceTypeCheckingException);
        }
        return io.reactivex.Observable.just(resource);
    }
}
