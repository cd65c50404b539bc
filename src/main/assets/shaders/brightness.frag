#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_brightness;

// Tints like the plain batch shader, then adds u_brightness to the colour.
void main()
{
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    gl_FragColor = vec4(clamp(c.rgb + vec3(u_brightness), 0.0, 1.0), c.a);
}
