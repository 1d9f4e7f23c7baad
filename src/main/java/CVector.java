/**
 * Вектор в 3d. vect holds the coordinates; constructors and ReInit copy what they are given, the
 * other members work in place unless they are static.
 */
public class CVector
{
  /**
   * Tolerance of IsEqual, per coordinate.
   */
  protected static final double geom_t = 1.e-8;

  public double[] vect = new double[ 3 ];

  public CVector()
  {
  }

  public CVector( double x, double y, double z )
  {
    ReInit( x, y, z );
  }

  // все координаты равны v
  public CVector( double v )
  {
    ReInit( v, v, v );
  }

  public CVector( final CVector src )
  {
    ReInit( src );
  }

  public CVector( final double[] src )
  {
    ReInit( src );
  }

  // три координаты, начиная с позиции offset
  public CVector( final double[] src, int offset )
  {
    ReInit( src[ offset ], src[ offset + 1 ], src[ offset + 2 ] );
  }

  public void ReInit( double x, double y, double z )
  {
    vect[ 0 ] = x;
    vect[ 1 ] = y;
    vect[ 2 ] = z;
  }

  public void ReInit( final double[] src )
  {
    ReInit( src[ 0 ], src[ 1 ], src[ 2 ] );
  }

  public void ReInit( final CVector src )
  {
    ReInit( src.vect );
  }

  // покомпонентный минимум (true) или максимум (false)
  public void ReInit( final double[] src, boolean min )
  {
    for ( int i = 0; i < 3; i++ )
      if ( min ? src[ i ] < vect[ i ] : src[ i ] > vect[ i ] )
        vect[ i ] = src[ i ];
  }

  public double Value( int i )
  {
    return vect[ i ];
  }

  // сами координаты, без копирования
  public double[] GetSourse()
  {
    return vect;
  }

  public void Add( final CVector v )
  {
    for ( int i = 0; i < 3; i++ )
      vect[ i ] += v.vect[ i ];
  }

  public void Subtract( final CVector v )
  {
    for ( int i = 0; i < 3; i++ )
      vect[ i ] -= v.vect[ i ];
  }

  public void Mult( double k )
  {
    for ( int i = 0; i < 3; i++ )
      vect[ i ] *= k;
  }

  public void ScaleByVector( final CVector v )
  {
    for ( int i = 0; i < 3; i++ )
      vect[ i ] *= v.vect[ i ];
  }

  public void Clear()
  {
    ReInit( 0, 0, 0 );
  }

  // скалярное произведение
  public double MultScalar( final CVector v )
  {
    return vect[ 0 ] * v.vect[ 0 ] + vect[ 1 ] * v.vect[ 1 ] + vect[ 2 ] * v.vect[ 2 ];
  }

  public double Mod()
  {
    return Math.sqrt( MultScalar( this ) );
  }

  // a zero vector stays as it is
  public void Normalize()
  {
    double m = Mod();
    if ( m > 0 )
      Mult( 1.0 / m );
  }

  // угол между векторами (радианы); 0 when either is zero
  public double GetAngle( final CVector v )
  {
    double m = Mod() * v.Mod();
    if ( m == 0 )
      return 0;
    return Math.acos( Math.max( -1, Math.min( 1, MultScalar( v ) / m ) ) );
  }

  public boolean IsEqual( final CVector v )
  {
    for ( int i = 0; i < 3; i++ )
      if ( Math.abs( vect[ i ] - v.vect[ i ] ) > geom_t )
        return false;
    return true;
  }

  // все координаты равны v
  public boolean IsEqual( double v )
  {
    return IsEqual( new CVector( v ) );
  }

  public boolean IsMoreEqual( final CVector v )
  {
    return vect[ 0 ] >= v.vect[ 0 ] && vect[ 1 ] >= v.vect[ 1 ] && vect[ 2 ] >= v.vect[ 2 ];
  }

  public boolean IsLessEqual( final CVector v )
  {
    return vect[ 0 ] <= v.vect[ 0 ] && vect[ 1 ] <= v.vect[ 1 ] && vect[ 2 ] <= v.vect[ 2 ];
  }

  // -------- статические методы ---------

  public static double Len( final CVector a, final CVector b )
  {
    return Subtract( a, b ).Mod();
  }

  // a + ( b - a ) * t
  public static CVector Interpolate( final CVector a, final CVector b, double t )
  {
    CVector res = Subtract( b, a );
    res.Mult( t );
    res.Add( a );
    return res;
  }

  public static CVector Subtract( final CVector a, final CVector b )
  {
    CVector res = new CVector( a );
    res.Subtract( b );
    return res;
  }

  public static CVector Add( final CVector a, final CVector b )
  {
    CVector res = new CVector( a );
    res.Add( b );
    return res;
  }

  // векторное произведение
  public static CVector Mult( final CVector a, final CVector b )
  {
    return new CVector( a.vect[ 1 ] * b.vect[ 2 ] - a.vect[ 2 ] * b.vect[ 1 ],
                        a.vect[ 2 ] * b.vect[ 0 ] - a.vect[ 0 ] * b.vect[ 2 ],
                        a.vect[ 0 ] * b.vect[ 1 ] - a.vect[ 1 ] * b.vect[ 0 ] );
  }

  /**
   * Поворот вокруг начала координат, переводящий направление from в направление to. Opposite
   * directions turn by pi about an axis across from.
   */
  public static Tform getDefinedRotation( final CVector from, final CVector to )
  {
    Tform res = new Tform();
    double angle = from.GetAngle( to );
    CVector axis = Mult( from, to );
    if ( axis.Mod() <= geom_t )
    {
      if ( angle < Math.PI / 2 )
        return res;
      axis = Mult( from, new CVector( 1, 0, 0 ) );
      if ( axis.Mod() <= geom_t )
        axis = Mult( from, new CVector( 0, 1, 0 ) );
    }
    res.rotate( new CVector().vect, axis.vect, angle );
    return res;
  }
}
