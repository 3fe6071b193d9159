/*
 * Stand-in for the JS engine API (package com.eclipsesource.v8), written from this project's callers
 * only. The work is handed on to Mozilla Rhino.
 */
package com.eclipsesource.v8;

/** Supplies the signature of a resource that the runtime executes as a module. */
public interface SignatureProvider {

  byte[] getSignature(String resourceIdentifier);
}
