// Class show 2D front view of the 3D set.
//********************************************************************
public class Vrml_Viewpoint extends Vrml_elem
{
 private static final String __header="\nViewpoint {\n";
 private static final String __end_header="\n}";


 private CVector axis = new CVector(0,0,1);    // Axis and rotation of view
 private CVector[] bound= {new CVector(), new CVector()};              // Object's bound box

 private double[] position= new double[3];
 private double[] orientation= {0,1,0,0};
 private String name="Entry"; 
 
protected void writeProperties(VrmlStream file)
{
 file.writeSF(properties[0]); 
 // Written through writeCoordsSF, so the position gets the same scaling as mesh coordinates and
 // stays aligned with them.
 file.writeCoordsSF(position);
 file.writeSF(properties[1],false,false);
 file.writeSF(orientation);
 file.writeSF(properties[2]);
 file.writeSF(name,true);
}

 public void writeTo(VrmlStream file)
 {
  file.writeSF(__header);
  writeProperties(file);
  file.writeSF(__end_header);
 }
 
 public Vrml_Viewpoint(long ctxt,String name,int[] objects)
 {
  // ctxt is static on Vrml_elem, so this assignment applies to every element.
  Vrml_elem.ctxt=ctxt;
  this.name=name;
        
    // Get object's bound
  bCAD.getObjectBound(ctxt,objects,bound[0].vect,bound[1].vect);
  // x and y are the box centre, but z lies half the box depth beyond bound[1]'s z; with z bounds 0
  // to 10 it is 15, and the zero-angle orientation keeps the VRML default view down the negative z
  // axis, toward the set.
  position[0]=bound[0].vect[0]+(bound[1].vect[0]-bound[0].vect[0])/2;
  position[1]=bound[0].vect[1]+(bound[1].vect[1]-bound[0].vect[1])/2;
  position[2]=bound[1].vect[2]+(bound[1].vect[2]-bound[0].vect[2])/2;       
  initProperties();
  }

  protected void initProperties()
  {
   properties= new String[3];
   properties[0]="\nposition ";
   properties[1]="\norientation ";
   properties[2]="\ndescription ";
  }

    
} 
//******************************************************************************************************
