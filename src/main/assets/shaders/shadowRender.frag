#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;

// Shadow polygons are drawn in their vertex colour.
void main()
{
    gl_FragColor = v_color;
}
