//*******************************************************************************
class Vrml_Mesh extends Vrml_Geometry
{
private static final String __cVheader=
 "\ncoord Coordinate {\npoint\n";
private static final String __end_cVheader= "\n}\n";
private static final String __cIheader= "\ncoordIndex ";


/**
 * Field initializers run after the Vrml_Geometry constructor returns, so this sees the ctxt and
 * bcId values in place by then.
 */
private double[] vert=bCAD.getVertices(ctxt,bcId);
private int[] ind;

// creaseAngle - the staff angle of projection of vertices. (radians)
public  static double creaseAngle=3.01;
public  static boolean solid=false;

protected void writeProperties(VrmlStream file)
{
    MATERIAL mat = MATERIAL.attach(ctxt,bcId);
    file.writeSF(properties[0]);
   
    // The value written after the creaseAngle label comes from the object's material.
    file.writeSF(mat.autosm);
    file.writeSF(properties[1]);
    file.writeSF(solid); 
}

 
public Vrml_Mesh(int id)
{
  super(id,"IndexedFaceSet");
  int faces[]=bCAD.getFaces(ctxt,bcId,false);
  // Faces come as vertex triples; each is copied followed by -1, the VRML face terminator, so
  // triangles 0,1,2 and 2,1,3 become 0,1,2,-1,2,1,3,-1 and ind is a third longer than faces.
  ind=new int[faces.length+faces.length/3];
  int i=0;
  for (int j=0;j<ind.length;j++)
  {
   for (int k=0;k<3;k++)
    ind[j++]=faces[i+k];
   ind[j]=-1;
   i+=3;
  }
  initProperties();
 }

protected void initProperties()
{
 properties= new String[2];
 properties[0]="\ncreaseAngle ";
 properties[1]="\nsolid ";
}


public void writeBody(VrmlStream file)
{
 file.writeSF(__cVheader);
 file.writeCoordsMF(vert);
 file.writeSF(__end_cVheader);
 file.writeSF(__cIheader);
 file.writeMF(ind);
 writeProperties(file);
}
}
