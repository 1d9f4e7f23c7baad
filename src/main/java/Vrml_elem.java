/**
 * The base of the VRML elements: the host context and export environment they are written from,
 * and the property labels that a subclass sets in initProperties and writes in writeProperties.
 */
public abstract class Vrml_elem
{
 static long ctxt;
 static ImportEnvironment env;

 protected String[] properties;

 // Meshes are written before any Viewpoint sets ctxt, so the environment's context is taken here.
 static void setEnv(ImportEnvironment env)
 {
  Vrml_elem.env=env;
  ctxt=env.ctxt;
 }

 protected abstract void initProperties();

 protected abstract void writeProperties(VrmlStream file);

 public abstract void writeTo(VrmlStream file);
}
