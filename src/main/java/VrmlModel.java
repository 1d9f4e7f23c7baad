/**
 * Exports the environment's objects to a VRML 2.0 file whose name the stream asks for when built.
 * Mesh and precision settings are copied into static fields before any object is written, since
 * the mesh and stream writers read them there; a viewpoint follows only when a shape was written.
 */
public class VrmlModel
{
private static final String __header=
"#VRML V2.0 utf8\n\n";

private VrmlStream file=null;


public VrmlModel()
{
 file= new VrmlStream(true);
}


public void writeVrml(ImportEnvironment env)
{
 if (!file.isReady())
   return;
 
 file.writeSF(__header);

 Vrml_elem.setEnv(env);
 
 
 Vrml_Mesh.creaseAngle=env.mesh_creaseAngle;
 Vrml_Mesh.solid=env.mesh_solid;
 VrmlStream.dPrec=env.doublePrecision;

 // Run body.
 BAErrorListener progressMon = new BAErrorListener();
 
 BAObjectSelector viewPoints = new BAObjectSelector();
 
 // Export all objects.
 for (int i=0;i<env.objects.length;i++)
 {
  progressMon.ShowProgress(i,env.objects.length,BAMessenger.getString(13));
  Vrml.writeVrmlRep(env.ctxt,env.objects[i],file,viewPoints);
 }

 // Add view points
  if (!viewPoints.isEmpty()) 
   Vrml.writeViewPoints(env.ctxt,file,viewPoints.getElements());
  
 // Write last strings and close file.
 file.close();
}
}
