/*
 * Stand-in for PermissionsDispatcher's PermissionRequest (permissions.dispatcher), which no
 * registry serves. Own code, written from its callers: handed to a rationale callback, which
 * calls proceed() to go on with the permission request.
 */
package permissions.dispatcher;

/**
 * Unlike the library's interface, there is no cancel() method.
 */
public interface PermissionRequest {

    /** Goes on and asks the system for the permissions. */
    void proceed();
}
